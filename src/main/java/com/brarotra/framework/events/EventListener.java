/*
 * Receives each event whose type it subscribed to through EventManager.
 */
package com.brarotra.framework.events;

public interface EventListener
{
	void HandleEvent(AbstractEvent e);
}
