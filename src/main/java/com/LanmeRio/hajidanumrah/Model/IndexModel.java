/*
 * Maps a table-of-contents entry from the JSON keys "Id", "Content" and "PageNo", all held as
 * strings. SqliteHelper.AddIndexList stores only contentName and pageNo. GetIndexList then fills
 * id with the rowid SQLite assigned, not with the JSON "Id".
 */
package com.LanmeRio.hajidanumrah.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IndexModel {

    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("Content")
    @Expose
    private String contentName;

    @SerializedName("PageNo")
    @Expose
    private String pageNo;

    public String getContentName() {
        return contentName;
    }

    public String getId() {
        return id;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}
