// Stand-in for Firebase common's events.EventHandler: receives the events it subscribed to.
package com.google.firebase.events;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
