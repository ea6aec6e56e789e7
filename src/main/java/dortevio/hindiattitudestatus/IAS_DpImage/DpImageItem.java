/*
 * Holds one image URL, set from the database and read when a row binds.
 */
package dortevio.hindiattitudestatus.IAS_DpImage;

public class DpImageItem {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
