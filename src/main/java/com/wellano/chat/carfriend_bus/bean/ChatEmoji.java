package com.wellano.chat.carfriend_bus.bean;

/**
 * One face of the emoji panel: its drawable id and the text it stands for.
 */
public class ChatEmoji {
    private int id;
    private String character;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
