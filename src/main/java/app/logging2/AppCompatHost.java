package app.logging2;

/**
 * Declares no members. uploadLog casts implementations to an_2.
 */
public interface AppCompatHost {
}
