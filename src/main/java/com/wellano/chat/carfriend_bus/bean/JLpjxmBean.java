/*
 * Four public string fields; ID is kept as text, not as a number.
 */
package com.wellano.chat.carfriend_bus.bean;

public class JLpjxmBean {
    public String ID;
    public String PJDEFALETPJ;
    public String PJXMNAME;
    public String PJXMTYPE;
}
