/*
 * A Sender used for replies that only forwards both constructors to Sender.
 */
package com.alremex.mytaman.model;

public class ReplySender extends Sender {

    public ReplySender(TamanUser tamanUser) {
        super(tamanUser);
    }

    public ReplySender(String id, String name){
        super(id, name);
    }
}
