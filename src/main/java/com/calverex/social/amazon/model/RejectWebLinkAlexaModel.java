package com.calverex.social.amazon.model;

/** Posted on the SDK's event bus when the user rejects the link on the web login. */
public class RejectWebLinkAlexaModel {
}
