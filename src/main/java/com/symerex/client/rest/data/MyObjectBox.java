/*
 * Builds the store model as bytes with ModelBuilder and hands it, together with each entity's info
 * object, to a BoxStoreBuilder. builder() calls getModel(), which first sets the last entity,
 * index and relation ids and then adds the four entities one by one. Each buildEntity method
 * declares the entity's id and uid, its last property id, and every property with its type, id,
 * uid and flags. The names, types and property ids here must agree with the Property objects of
 * the entity infos registered in builder(), because the cursors address columns by those ids.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * The ObjectBox model of the recordings store, in the form ObjectBox's annotation processor
 * generates it: the entities Recording (entity id 1), SeriesRecording (2), ScheduledEpisode (5) and
 * FavoriteData (6), each with the property ids of its entity info (Recording_, SeriesRecording_,
 * ScheduledEpisode_, FavoriteData_). An entity's last property id and the model's last entity id
 * name the highest id with its uid.
 * The ids and uids must not change once a store has been written with them.
 */
public class MyObjectBox {

    /** A store builder over this model, with the entity infos of its entities. */
    public static BoxStoreBuilder builder() {
        // The model bytes come first; each entity() call then registers the info object the store
        // uses for that entity's class and cursor. A new entity needs both a buildEntity step in
        // getModel and a line here.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Recording_.__INSTANCE);
        builder.entity(SeriesRecording_.__INSTANCE);
        builder.entity(ScheduledEpisode_.__INSTANCE);
        builder.entity(FavoriteData_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The highest entity id is 6, FavoriteData, with the same uid as in
        // buildEntityFavoriteData; ids 3 and 4 belong to no entity here. An entity added with id 7
        // would need this pair moved to it.
        modelBuilder.lastEntityId(6, 2863957311284609143L);
        // No property carries an index flag and no relation is declared, so both of these last ids
        // stay 0.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        // Entities are added in id order 1, 2, 5, 6, and each finishes with entityDone before the
        // next one starts.
        buildEntityRecording(modelBuilder);
        buildEntitySeriesRecording(modelBuilder);
        buildEntityScheduledEpisode(modelBuilder);
        buildEntityFavoriteData(modelBuilder);
        // Returns the finished model as bytes, which the BoxStoreBuilder constructor takes.
        return modelBuilder.build();
    }

    private static void buildEntityRecording(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Recording");
        // Recording is entity 1. Its last property id, 51, shares its uid with is_watched below,
        // which has the highest property id. Ids run from 1 to 51 with gaps (11, 12, 24, 25, 27,
        // 28, 30 to 32, 35, 36), and a new property would take 52 with this pair moved to it.
        // USE_NO_ARG_CONSTRUCTOR has the store create objects through the no-argument constructor
        // when reading.
        entityBuilder.id(1, 4779647433282695944L).lastPropertyId(51, 1479848344636191577L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        // The store's own long key, which RecordingCursor reads from and writes back to _objectId;
        // the backend's string id is the separate "id" column.
        entityBuilder.property("_objectId", PropertyType.Long).id(43, 4626166751010427264L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("_category", PropertyType.String).id(44, 8047575343911026125L);
        // Primitive long fields are flagged NOT_NULL; RecordingCursor always sends their value
        // together with their property id.
        entityBuilder.property("_last_update_time", PropertyType.Long).id(45, 1513899217864081061L)
                .flags(PropertyFlags.NOT_NULL);
        // A list field on Recording kept as one String column, which RecordingCursor fills with
        // StringListConverter's text; sku_id, genre_list and thumbnail_formats are stored the same
        // way.
        entityBuilder.property("category", PropertyType.String).id(33, 8573553461842395254L);
        entityBuilder.property("channel_id", PropertyType.String).id(8, 1787017259641814024L);
        entityBuilder.property("child_protection_rating", PropertyType.String).id(20, 4751973160102225567L);
        entityBuilder.property("client_device_id", PropertyType.String).id(39, 6103290319540737560L);
        entityBuilder.property("end_time", PropertyType.Long).id(6, 5787001475093907610L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("expiry_time", PropertyType.Long).id(38, 3331374481570550984L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("id", PropertyType.String).id(1, 7874224315771942484L);
        entityBuilder.property("name", PropertyType.String).id(2, 8584172520195134784L);
        entityBuilder.property("post_roll_duration", PropertyType.String).id(22, 4762064673246455377L);
        entityBuilder.property("profile_id", PropertyType.String).id(18, 1192994350278836586L);
        entityBuilder.property("program_id", PropertyType.String).id(5, 2913696730793509185L);
        entityBuilder.property("recording_end_time", PropertyType.Long).id(7, 4344198969310216032L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("recording_start_time", PropertyType.Long).id(3, 7294270861085166707L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("recording_status", PropertyType.String).id(9, 6996414799037710571L);
        entityBuilder.property("recording_stb_error_code", PropertyType.String).id(41, 6296093014627563138L);
        entityBuilder.property("recording_stb_status", PropertyType.String).id(40, 1441742727560914565L);
        entityBuilder.property("series_id", PropertyType.String).id(16, 5298433929260509595L);
        entityBuilder.property("series_name", PropertyType.String).id(17, 7057274823950417327L);
        entityBuilder.property("shared_ref_id", PropertyType.String).id(37, 8881064922506461523L);
        entityBuilder.property("start_time", PropertyType.Long).id(4, 6060850030761879957L)
                .flags(PropertyFlags.NOT_NULL);
        // Flagged NON_PRIMITIVE_TYPE because the field is a Boolean that may be null; a null
        // leaves the column unset instead of storing false.
        entityBuilder.property("do_not_delete", PropertyType.Bool).id(48, 1911480475919885715L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("delete_on_hold", PropertyType.Bool).id(49, 3913434835628954616L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("thumbnail_id", PropertyType.String).id(46, 1264200131833543431L);
        entityBuilder.property("sku_id", PropertyType.String).id(14, 1900005560062898198L);
        entityBuilder.property("media_id", PropertyType.String).id(10, 7232355712639799761L);
        entityBuilder.property("rec_uid", PropertyType.String).id(34, 8854124175354934058L);
        entityBuilder.property("backend_channel_id", PropertyType.String).id(19, 6327689562001206629L);
        entityBuilder.property("genre_list", PropertyType.String).id(23, 8955850020462403954L);
        entityBuilder.property("actual_start_time", PropertyType.String).id(26, 6687944713353729582L);
        entityBuilder.property("media_class", PropertyType.String).id(15, 4625032387531616631L);
        entityBuilder.property("guide_provider", PropertyType.String).id(21, 8324662236346161443L);
        entityBuilder.property("description", PropertyType.String).id(29, 1631512744847967106L);
        entityBuilder.property("media_aspect_ratio", PropertyType.String).id(42, 4881337046497212145L);
        entityBuilder.property("netpvr_shard_id", PropertyType.String).id(13, 5093034966884171369L);
        entityBuilder.property("thumbnail_formats", PropertyType.String).id(47, 8401602972901864823L);
        // A Long field, so it is flagged NON_PRIMITIVE_TYPE rather than NOT_NULL like the other
        // time columns.
        entityBuilder.property("soft_delete_time", PropertyType.Long).id(50, 6883939075377506427L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("is_watched", PropertyType.Bool).id(51, 1479848344636191577L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();
    }

    private static void buildEntitySeriesRecording(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("SeriesRecording");
        // SeriesRecording is entity 2. Its last property id, 37, belongs to keep_at_most, the
        // highest id, and uses the same uid. Its eleven properties use ids between 1 and 37 with
        // many gaps.
        entityBuilder.id(2, 3015791355682806084L).lastPropertyId(37, 8270290463775856538L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("_objectId", PropertyType.Long).id(1, 6003628978712067803L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("series_id", PropertyType.String).id(4, 6275058857245778275L);
        entityBuilder.property("channel_id", PropertyType.String).id(6, 7890973616815372639L);
        entityBuilder.property("profile_id", PropertyType.String).id(3, 4509922972348950357L);
        entityBuilder.property("id", PropertyType.String).id(23, 3157190367908429093L);
        entityBuilder.property("name", PropertyType.String).id(24, 1626508171816697262L);
        entityBuilder.property("creation_time", PropertyType.Long).id(35, 5544888520360176434L)
                .flags(PropertyFlags.NOT_NULL);
        // Unlike Recording's NON_PRIMITIVE_TYPE Bool columns, this one and
        // is_series_across_all_channels are flagged NOT_NULL.
        entityBuilder.property("allow_repeat_recording", PropertyType.Bool).id(16, 7296143465560341117L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("post_roll_duration", PropertyType.String).id(13, 1796672847977182350L);
        entityBuilder.property("is_series_across_all_channels", PropertyType.Bool).id(36, 9015918008703884592L)
                .flags(PropertyFlags.NOT_NULL);
        // The only Int column in the model.
        entityBuilder.property("keep_at_most", PropertyType.Int).id(37, 8270290463775856538L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
    }

    private static void buildEntityScheduledEpisode(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("ScheduledEpisode");
        // ScheduledEpisode is entity 5, with property ids 1 to 8 and no gaps, so its last property
        // id is program_end_time's pair.
        entityBuilder.id(5, 6242854123678662829L).lastPropertyId(8, 6277925601938818795L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("_objectId", PropertyType.Long).id(1, 1748618784914202201L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("_last_update_time", PropertyType.Long).id(2, 1432807805659283899L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("program_id", PropertyType.String).id(3, 6587354585053718801L);
        entityBuilder.property("shared_ref_id", PropertyType.String).id(4, 1395424369750700473L);
        entityBuilder.property("series_id", PropertyType.String).id(5, 1574161150579660985L);
        entityBuilder.property("channel_id", PropertyType.String).id(6, 6596985898163196863L);
        entityBuilder.property("program_start_time", PropertyType.Long).id(7, 6833052118818671343L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("program_end_time", PropertyType.Long).id(8, 6277925601938818795L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
    }

    private static void buildEntityFavoriteData(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("FavoriteData");
        // FavoriteData is entity 6, the same pair given to lastEntityId, and its last property id
        // 4 is createdTime's. These ids, 1 to 4, match the Property objects in FavoriteData_.
        entityBuilder.id(6, 2863957311284609143L).lastPropertyId(4, 5377082134569311290L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 7155629385130270368L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("channelId", PropertyType.String).id(2, 3390824766417218835L);
        entityBuilder.property("profileId", PropertyType.String).id(3, 6011958431520287472L);
        // NOT_NULL because createdTime is a long. FavoriteDataCursor always sends it with its id,
        // while either of the two String columns can be left unset.
        entityBuilder.property("createdTime", PropertyType.Long).id(4, 5377082134569311290L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
    }
}
