/*
 * Holds one user's profile as read-only data. The constructor sets every field once and the class
 * offers only getters, so changing a value means building a new instance.
 */
package com.meltaria.nfc_tasks.modelo;

public class MyUser {

    private String name;
    private int userNumber;
    private String imageUrl;
    private String role;
    private int business;//id empresa
    private String empresa_background_movil;
    private int id;
    private int state; //user state



    /**
     * Arguments are stored in the order the fields are declared. business and id are both plain
     * ints, so swapping them at a call site still compiles without any warning.
     */
    public MyUser(String name, int userNumber, String imageUrl, String role, int business, String empresa_background_movil, int id, int state) {
        this.name = name;
        this.userNumber = userNumber;
        this.imageUrl = imageUrl;
        this.role = role;
        this.business = business;
        this.empresa_background_movil = empresa_background_movil;
        this.id = id;
        this.state = state;
    }



    public String getName() {
        return name;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRole() {
        return role;
    }

    public int getBusiness() {
        return business;
    }

    public String getEmpresaBackgroundMovil() {
        return empresa_background_movil;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }
}
