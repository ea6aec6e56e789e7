/*
 * Holds one status text, set by the list screen and read when a row binds.
 */
package dortevio.hindiattitudestatus.IAS_AttitudeStatus;

public class AttitudeStatusItem {
    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
