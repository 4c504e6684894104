// Stand-in for FML's net.minecraftforge.fml.ModLoadingStage: the loading state of a mod container.
package net.minecraftforge.fml;

/**
 * Lacks several of FML's stages, such as SIDED_SETUP and ENQUEUE_IMC, so ordinals differ from
 * FML's.
 */
public enum ModLoadingStage {
    ERROR,
    CONSTRUCT,
    COMMON_SETUP,
    COMPLETE,
    DONE
}
