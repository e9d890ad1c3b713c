package app.dispatch;

/** Marker interface; declares no members. */
public interface Marker {}
