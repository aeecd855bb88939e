/*
 * The event kinds, used by EventManager as keys for its listener lists.
 */
package com.brarotra.framework.events;

public enum EventType
{
	MainMenu, GameBegin, LevelUp, LevelDown, LoadLevel, LevelFinished, LevelFailed, Restart, SoundOn, SoundOff,
	Shoot, SingleTap, BallCollide, StarMissing, JointCreated, Collide
}
