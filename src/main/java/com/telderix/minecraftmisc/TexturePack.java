/*
 * Lists the texture packs, each with a display name, a coin price, a background name and either a
 * bundled asset folder or a download link. The default pack is free, has an asset folder and no
 * link, so isLocal is true for it; the others cost 250 coins and carry a link. getLegacySku
 * returns null for every pack.
 */
package com.telderix.minecraftmisc;

public enum TexturePack implements StoreItem {
    DEFAULT_TEXTURE_PACK("Default texture pack", 0, "default", "defaulttexturepack"),
    DARIUS_TEXTURE_PACK("Darius Texture Pack", 250, null, "dariustexturepack",
            "https://downloads.example/texturepacks/darius.zip"),
    GAIUS_TEXTURE_PACK("Gaius Texture Pack", 250, null, "gaiustexturepack",
            "https://downloads.example/texturepacks/gaius.zip"),
    MACHLAH_TEXTURE_PACK("Machlah Texture Pack", 250, null, "machlahtexturepack",
            "https://downloads.example/texturepacks/machlah.zip"),
    MITHRA_TEXTURE_PACK("Mithra Texture Pack", 250, null, "mithratexturepack",
            "https://downloads.example/texturepacks/mithra.zip"),
    PETYA_TEXTURE_PACK("Petya Texture Pack", 250, null, "petyatexturepack",
            "https://downloads.example/texturepacks/petya.zip"),
    ;

    private String name, assetFolder, downloadLink, bgName;
    private int value;

    /**
     * This form leaves downloadLink null, which is what isLocal tests.
     */
    TexturePack(String name, int value, String assetFolder, String bgName) {
        this.name = name;
        this.value = value;
        this.assetFolder = assetFolder;
        this.bgName = bgName;
    }

    TexturePack(String name, int value, String assetFolder, String bgName, String downloadLink) {
        this(name, value, assetFolder, bgName);
        this.downloadLink = downloadLink;
    }

    public String getAssetFolder() {
        return assetFolder;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    /**
     * Takes the file name between the last slash and the last dot of the link, so a link ending in
     * /name.zip gives name; it needs a pack that has a link.
     */
    public String getDirName() {
        return downloadLink.substring(downloadLink.lastIndexOf('/') + 1, downloadLink.lastIndexOf('.'));
    }


    @Override
    public String getName() {
        return name;
    }

    public String getBgName() {
        return bgName;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLegacySku() {
        return null;
    }

    public boolean isLocal() {
        return downloadLink == null;
    }

    /**
     * Matches ordinals against values, so a number out of range returns null instead of throwing
     * as values()[ordinal] would; ordinals follow declaration order, so reordering the constants
     * changes what stored ordinals map to.
     */
    public static TexturePack forOrdinal(int ordinal) {
        for (TexturePack pack : TexturePack.values()) {
            if (pack.ordinal() == ordinal) {
                return pack;
            }
        }
        return null;
    }
}
