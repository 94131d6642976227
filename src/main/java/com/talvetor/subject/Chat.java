package com.talvetor.subject;

/**
 * A chat session handed to ChatManagerListener callbacks. The connection passes null today, so
 * the type carries no state yet.
 */
public class Chat {
}
