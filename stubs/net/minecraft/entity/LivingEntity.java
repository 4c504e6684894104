// Stand-in for Minecraft's net.minecraft.entity.LivingEntity: an entity that lives; each tick
// first posts Forge's LivingUpdateEvent (cancelled = no tick).
package net.minecraft.entity;

import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(World world) {
        super(world);
    }

    @Override
    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) {
            return;
        }
        super.func_70071_h_();
    }
}
