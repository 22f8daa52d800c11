// Stand-in for StarrySky's SongInfo (com.lzx.starrysky.provider): what to play, an id and a URL.
package com.lzx.starrysky.provider;

public class SongInfo {
    private String songId = "";
    private String songUrl;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }
}
