/*
 * Wraps a single text that is set once and read through getText.
 */
package track.trak8.websConnection;

public class Message {

	private String text;

	public Message(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
