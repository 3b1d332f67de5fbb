package com.solrifen.media.fiveonehl.bean;

/** A login answer: the token later requests send. */
public class TokenBean {
    public String token;
}
