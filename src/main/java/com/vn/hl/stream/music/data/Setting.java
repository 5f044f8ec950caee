/*
 * Plain holder for user preferences stored as int fields, each reachable directly because all
 * fields are public, and also through its getter and setter.
 */
package com.vn.hl.stream.music.data;

public class Setting {

    /**
     * Nothing here checks or limits these values; their meaning and range are decided by the code
     * that reads and writes them.
     */
    public int popupSize;
    public int musicFilter;
    public int autoPlay;
    public int powerSave;
    public int onlyWifi;
    public int searchSort;
    public int searchOnlyMusic;

    /**
     * Leaves every field at 0.
     */
    public Setting() {
        super();
    }

    /**
     * Sets six of the seven fields; searchOnlyMusic stays at its default of 0 and must be set
     * separately with setSearchOnlyMusic.
     */
    public Setting(int popupSize, int musicFilter, int autoPlay, int powerSave, int onlyWifi,
            int searchSort) {
        super();
        this.popupSize = popupSize;
        this.musicFilter = musicFilter;
        this.autoPlay = autoPlay;
        this.powerSave = powerSave;
        this.onlyWifi = onlyWifi;
        this.searchSort = searchSort;
    }

    public int getPopupSize() {
        return popupSize;
    }

    public void setPopupSize(int popupSize) {
        this.popupSize = popupSize;
    }

    public int getMusicFilter() {
        return musicFilter;
    }

    public void setMusicFilter(int musicFilter) {
        this.musicFilter = musicFilter;
    }

    public int getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(int autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getPowerSave() {
        return powerSave;
    }

    public void setPowerSave(int powerSave) {
        this.powerSave = powerSave;
    }

    public int getOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(int onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public int getSearchSort() {
        return searchSort;
    }

    public void setSearchSort(int searchSort) {
        this.searchSort = searchSort;
    }

    public int getSearchOnlyMusic() {
        return searchOnlyMusic;
    }

    public void setSearchOnlyMusic(int searchOnlyMusic) {
        this.searchOnlyMusic = searchOnlyMusic;
    }
}
