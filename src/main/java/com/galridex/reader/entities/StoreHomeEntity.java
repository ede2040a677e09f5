/*
 * Holds one section of a store home feed. It stores the section's title, type and kind, the books
 * and live sessions it shows, and display settings such as icon, level and top margin. It also
 * keeps the query data, skip count, sort fields and loading flag used when filling it. Both lists
 * start empty. Setters can replace them and the add methods can grow them, while clearData empties
 * only the book list.
 */
package com.galridex.reader.entities;

import torvobex.FeedSectionType;

import com.galridex.reader.models.LiveSessionModel;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreHomeEntity implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * This field is public and also has getSkip/setSkip, so code using either route reads and
     * writes the same value.
     */
    public int skip;
    public String title;
    public String type;
    /**
     * Starts as an empty list. setItemList can swap in any list, including null, which clearData
     * allows but addItemList would fail on.
     */
    private ArrayList<BookEntity> itemList = new ArrayList<>();
    private String filterLabel;
    private FeedSectionType storeSection;
    /**
     * Starts true, so a new section counts as curated until setGraphyCurated(false) is called.
     */
    private boolean isGraphyCurated = true;
    private ArrayList<LiveSessionModel> liveSessionsList = new ArrayList<>();
    private int titleIcon;
    /**
     * Defaults to the text of an empty JSON object rather than null.
     */
    public String queryData = "{}";
    private String sortBy;
    private String sortDir;
    public boolean isLoading;

    public String getFilterLabel() {
        return filterLabel;
    }

    public void setFilterLabel(String filterLabel) {
        this.filterLabel = filterLabel;
    }

    public FeedSectionType getStoreSection() {
        return storeSection;
    }

    public void setStoreSection(FeedSectionType storeSection) {
        this.storeSection = storeSection;
    }

    public boolean getIsGraphyCurated() {
        return isGraphyCurated;
    }

    public void setGraphyCurated(boolean graphyCurated) {
        isGraphyCurated = graphyCurated;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the held list itself, so changes made by callers show up in this entity.
     */
    public ArrayList<BookEntity> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<BookEntity> itemList) {
        this.itemList = itemList;
    }

    public void setLiveSessionsList(ArrayList<LiveSessionModel> liveSessionsList) {
        this.liveSessionsList = liveSessionsList;
    }

    public ArrayList<LiveSessionModel> getLiveSessionsList() {
        return liveSessionsList;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean loading) {
        isLoading = loading;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortDir() {
        return sortDir;
    }

    public void setSortDir(String sortDir) {
        this.sortDir = sortDir;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public int level = 0;
    private int marginTop = 36;

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getQueryData() {
        return queryData;
    }

    public void setQueryData(String queryData) {
        this.queryData = queryData;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /**
     * Appends to the current book list in place. Both the argument and the held list must be
     * non-null.
     */
    public void addItemList(ArrayList<BookEntity> itemList) {
        this.itemList.addAll(itemList);
    }

    /**
     * Clears the book list in place, so anyone still holding it from getItemList sees it empty.
     * Live sessions and all other fields are left unchanged.
     */
    public void clearData() {
        if (itemList != null)
            itemList.clear();
    }

    /**
     * Appends to the live session list in the same way addItemList does for books, with the same
     * non-null requirements.
     */
    public void addLiveSessionItemInList(ArrayList<LiveSessionModel> itemList) {
        this.liveSessionsList.addAll(itemList);
    }
}
