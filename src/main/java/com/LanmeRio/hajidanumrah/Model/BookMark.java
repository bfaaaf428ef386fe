/*
 * Holds one row of the bookmark table, filled by SqliteHelper.getBookmarklist. id is the integer
 * row id, while name, page number and link stay text. name and gotolink are null for bookmarks
 * saved through addBookmarkdata.
 */
package com.LanmeRio.hajidanumrah.Model;

public class BookMark {
    private String name;
    private String pageno;
    private String gotolink;
    private int id;

    public String getGotolink() {
        return gotolink;
    }

    public void setGotolink(String gotolink) {
        this.gotolink = gotolink;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPageno() {
        return pageno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }

}
