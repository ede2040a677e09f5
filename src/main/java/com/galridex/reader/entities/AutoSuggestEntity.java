package com.galridex.reader.entities;

/** One course suggestion of the transaction filter; its title shows in the dropdown. */
public class AutoSuggestEntity {
    private String id = "";
    private String fname = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFname() { return fname; }
    public void setFname(String fname) { this.fname = fname; }

    @Override
    public String toString() { return fname; }
}
