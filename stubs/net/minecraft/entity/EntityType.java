// Stand-in for Minecraft's net.minecraft.entity.EntityType: an entity kind, as an entry of the
// entity type registry.
package net.minecraft.entity;

public class EntityType<T extends Entity> {
}
