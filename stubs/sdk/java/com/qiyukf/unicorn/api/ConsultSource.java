// Stand-in for the customer-service SDK's consult source (com.qiyukf.unicorn.api.ConsultSource), as
// CustomerServiceHelper builds it: ConsultSource(uri, title, custom) — the page the chat is opened
// from, its title and custom text.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ConsultSource implements Serializable {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
