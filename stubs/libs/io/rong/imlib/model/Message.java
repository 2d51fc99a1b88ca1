// Plain stand-in for RongCloud's IM message io.rong.imlib.model.Message (an IM service that can't
// be had here): a message's content and the time it was sent.
package io.rong.imlib.model;

public class Message {
	private final Object content;
	private final long sentTime;

	public Message(Object content, long sentTime) {
		this.content = content;
		this.sentTime = sentTime;
	}

	public Object getContent() {
		return content;
	}

	public long getSentTime() {
		return sentTime;
	}
}
