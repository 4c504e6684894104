// Stand-in for Minecraft's net.minecraft.client.renderer.WorldRenderer: keeps the render chunks
// (16x16x16 sections) of the loaded chunks within the render distance; each frame it builds some
// more of them. func_72712_a throws them all away so they are built again.
package net.minecraft.client.renderer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.world.chunk.AbstractChunkProvider;

public class WorldRenderer {
    private static final int SECTIONS_PER_CHUNK = 16;
    private static final int CHUNKS_PER_FRAME = 64;

    private final Minecraft mc;
    // renderDistanceChunks
    private int field_72739_F = -1;
    private final Set<Long> builtChunks = new HashSet<Long>();
    private int renderedSections;
    private int pendingChunks;

    public WorldRenderer(Minecraft mc) {
        this.mc = mc;
    }

    // loadRenderers: drops every built render chunk and takes the render distance from the settings
    public void func_72712_a() {
        builtChunks.clear();
        renderedSections = 0;
        field_72739_F = mc.field_71474_y.field_151451_c;
    }

    // getDebugInfoRender: "C: <rendered sections>/<sections in view> D: <render distance>, pU: <chunks to build>"
    public String func_72735_c() {
        int side = 2 * field_72739_F + 1;
        return String.format("C: %d/%d D: %d, pU: %d", renderedSections, side * side * SECTIONS_PER_CHUNK,
                field_72739_F, pendingChunks);
    }

    // one frame: builds up to CHUNKS_PER_FRAME loaded chunks around the player and counts the built ones in view
    public void renderFrame() {
        if (field_72739_F != mc.field_71474_y.field_151451_c) {
            func_72712_a();
        }
        ClientPlayerEntity player = mc.field_71439_g;
        AbstractChunkProvider chunks = mc.field_71441_e.func_72863_F();
        // At most 64 chunks a frame, all sections at once; Minecraft builds sections singly on
        // worker threads.
        int budget = CHUNKS_PER_FRAME;
        int rendered = 0;
        int pending = 0;
        for (int x = player.field_70176_ah - field_72739_F; x <= player.field_70176_ah + field_72739_F; x++) {
            for (int z = player.field_70164_aj - field_72739_F; z <= player.field_70164_aj + field_72739_F; z++) {
                Long key = (long) x & 0xffffffffL | ((long) z & 0xffffffffL) << 32;
                if (chunks.func_225313_a(x, z) == null) {
                    builtChunks.remove(key);
                } else if (builtChunks.contains(key)) {
                    rendered++;
                } else if (budget > 0) {
                    builtChunks.add(key);
                    budget--;
                    rendered++;
                } else {
                    pending++;
                }
            }
        }
        renderedSections = rendered * SECTIONS_PER_CHUNK;
        pendingChunks = pending;
    }
}
