package sampler;

/**
 * The registries known by a short key.
 */
public enum RegistryKind {
  BIOME("biome"),
  BLOCK("block"),
  BLOCK_ENTITY("block_entity"),
  ENCHANTMENT("enchantment"),
  ENTITY("entity"),
  ITEM("item"),
  POTION("potion"),
  POTION_TYPE("potion_type"),
  SOUND("sound");

  public final String key;

  RegistryKind(String key) {
    this.key = key;
  }
}
