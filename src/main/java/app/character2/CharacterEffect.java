/*
 * Empty marker interface that gives implementing types a shared type.
 */
package app.character2;

public interface CharacterEffect {
}
