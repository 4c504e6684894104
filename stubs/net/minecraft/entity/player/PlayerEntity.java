// Stand-in for Minecraft's net.minecraft.entity.player.PlayerEntity: a player with a name and
// abilities.
package net.minecraft.entity.player;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

public abstract class PlayerEntity extends LivingEntity {
    private final String name;
    public final PlayerAbilities field_71075_bZ = new PlayerAbilities();

    protected PlayerEntity(World world, String name) {
        super(world);
        this.name = name;
    }

    @Override
    public ITextComponent func_200200_C_() {
        return new StringTextComponent(name);
    }

    // sendPlayerAbilities: a player on a client overrides this to tell its server
    public void func_71016_p() {
    }
}
