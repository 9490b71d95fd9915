/*
 * Plain holder for server address settings: three parallel groups of protocol, port and use_domain
 * strings (unprefixed, my_ and h5_), plus a domain and a date string. Ports are strings, so any
 * numeric check or conversion is left to the caller.
 */
package com.game.sdk.domain;

public class GameDomainBean {
    /**
     * protocol : http://
     * port : 80
     */

    private String domain;
    private String protocol;
    private String port;
    private String use_domain;

    /**
     * The my_ group mirrors the unprefixed protocol, port and use_domain fields and has matching
     * accessors.
     */
    private String my_protocol;
    private String my_port;
    private String my_use_domain;

    public String getH5_protocol() {
        return h5_protocol;
    }

    public void setH5_protocol(String h5_protocol) {
        this.h5_protocol = h5_protocol;
    }

    public String getH5_port() {
        return h5_port;
    }

    public void setH5_port(String h5_port) {
        this.h5_port = h5_port;
    }

    public String getH5_use_domain() {
        return h5_use_domain;
    }

    public void setH5_use_domain(String h5_use_domain) {
        this.h5_use_domain = h5_use_domain;
    }

    /**
     * Declared after their accessors; field order has no effect on behavior.
     */
    private String h5_protocol;
    private String h5_port;
    private String h5_use_domain;

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMy_protocol() {
        return my_protocol;
    }

    public void setMy_protocol(String my_protocol) {
        this.my_protocol = my_protocol;
    }

    public String getMy_port() {
        return my_port;
    }

    public void setMy_port(String my_port) {
        this.my_port = my_port;
    }

    public String getMy_use_domain() {
        return my_use_domain;
    }

    public void setMy_use_domain(String my_use_domain) {
        this.my_use_domain = my_use_domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUse_domain() {
        return use_domain;
    }

    public void setUse_domain(String use_domain) {
        this.use_domain = use_domain;
    }

    @Override
    public String toString() {
        // Prints only domain and the unprefixed group; the my_, h5_ and date fields do not appear
        // in this output or in logs built from it.
        return "GameDomainBean [domain=" + domain + ", protocol=" + protocol
                + ", port=" + port + ", use_domain=" + use_domain + "]";
    }
}
