/*
 * Records one stored test as five strings that are set once in the constructor and never changed
 * afterwards. HistoryAdapter reads them through the getters to fill a history row, in constructor
 * order.
 */
package com.vallafen.speedtest.object;

public class TestObject {

    private String type;
    private String date;
    private String download;
    private String upload;
    private String ping;

    public TestObject(String type, String date, String download, String upload, String ping) {
        this.type = type;
        this.date = date;
        this.download = download;
        this.upload = upload;
        this.ping = ping;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getDownload() {
        return download;
    }

    public String getUpload() {
        return upload;
    }

    public String getPing() {
        return ping;
    }
}
