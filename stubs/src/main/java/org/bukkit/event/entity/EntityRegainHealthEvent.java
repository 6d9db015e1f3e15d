// Stand-in for the game server's API (not the real one): an entity is about to regain health.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityRegainHealthEvent extends EntityEvent {
    public EntityRegainHealthEvent(Entity entity) { super(entity); }
}
