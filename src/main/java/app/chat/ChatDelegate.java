/*
 * Keeps the GlobalZenroBexInput passed in, exposing it as a ChatComponent.
 */
package app.chat;

public  final class ChatDelegate implements ChatComponent {
    public final GlobalZenroBexInput owner;

    public ChatDelegate(GlobalZenroBexInput owner) {
        this.owner = owner;
    }


}
