package com.calrador.neuvoamericaiptv.model;

public class Channel {
    /**
     * All string fields start null and no setter checks its value, so callers must handle a null
     * name, url, logo or group.
     */
    private String name; //Nome do canal
    private String url; //URL do canal
    private String logo; //Logo do canal
    private String group; //Grupo do canal
    /**
     * Stays 0 until setPosition is called. Nothing here checks its range or whether two channels
     * share a position.
     */
    private int position; //Posição do canal na lista

    //Pegar o nome do canal.
    public String getName() {
        return name;
    }
    //Definir a posição do canal na lista.
    public void setPosition(int position) {
        this.position = position;
    }
    //Definir o nome do canal.
    public void setName(String name) {
        this.name = name;
    }
    //Pegar a URL do canal.
    public String getUrl() {
        return url;
    }
    //Definir a URL do canal.
    public void setUrl(String url) {
        this.url = url;
    }
    //Pegar a logo do canal.
    public String getLogo() {
        return logo;
    }
    //Definir a logo do canal.
    public void setLogo(String logo) {
        this.logo = logo;
    }
    //Pegar o grupo do canal.
    public String getGroup() {
        return group;
    }
    //Definir o grupo do canal.
    public void setGroup(String group) {
        this.group = group;
    }
    //Pegar a posição do canal.
    public int getPosition() {
        return position;
    }
}
