// Stand-in for the game server's API (not the real one): an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent extends EntityEvent {
    public EntityDamageEvent(Entity entity) { super(entity); }
}
