/*
 * Builds one requery entity model named "default" the first time the class is loaded, by
 * registering fifteen entity types from the app, inventory, skin and module data packages, and
 * keeps it in a static final field so every caller shares the same instance. The nested
 * EntityTypes class hands the registered types of that model on to the database modules. An entity
 * type that is not added in the static block is not part of the model, so each new entity has to
 * be registered here before the model is built.
 */
package fi.jalriria;

import fi.jalriria.appdata.CategoryEntity;
import fi.jalriria.appdata.DownloadEntity;
import fi.jalriria.appdata.InstallEntity;
import fi.jalriria.appdata.InstallFileEntity;
import fi.jalriria.appdata.LinkEntity;
import fi.jalriria.appdata.PackCategory;
import fi.jalriria.appdata.PackEntity;
import fi.jalriria.appdata.PackFavorite;
import fi.jalriria.appdata.SubPackEntity;
import fi.jalriria.appdata.VersionEntity;
import fi.jalriria.appmodule.ModuleEntity;
import fi.jalriria.inventorydata.InventoryItemEntity;
import fi.jalriria.skindata.LocalSkinEntity;
import fi.jalriria.skindata.SkinCollectionEntity;
import fi.jalriria.skindata.SkinEntity;

import io.requery.meta.EntityModel;
import io.requery.meta.EntityModelBuilder;
import io.requery.meta.Type;

import java.util.Collection;

public class EntityModels {
    public final static EntityModel model;
    static {
        EntityModelBuilder builder = new EntityModelBuilder("default");
        builder.addType(PackEntity.entityType);
        builder.addType(SubPackEntity.entityType);
        builder.addType(SkinEntity.TYPE);
        builder.addType(CategoryEntity.TYPE);
        builder.addType(LinkEntity.TYPE);
        builder.addType(InstallEntity.TYPE);
        builder.addType(InventoryItemEntity.TYPE);
        builder.addType(DownloadEntity.TYPE);
        builder.addType(InstallFileEntity.TYPE);
        builder.addType(PackCategory.TYPE);
        builder.addType(LocalSkinEntity.TYPE);
        builder.addType(SkinCollectionEntity.ENTITY_TYPE);
        builder.addType(VersionEntity.TYPE);
        builder.addType(PackFavorite.TYPE);
        builder.addType(ModuleEntity.TYPE);
        model = builder.build();
    }

    /**
     * The entity types of {@link #model}, for the database modules.
     */
    public static class EntityTypes {
        /**
         * Reading the outer static field makes the JVM initialize EntityModels first, so the
         * static block has already built the model when this returns.
         */
        public static Collection<Type<?>> getTypes() {
            return model.getTypes();
        }
    }
}
