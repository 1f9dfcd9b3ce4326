/*
 * Records which tile, filter or row the user picked, for navigation log events; Gson serializes
 * the fields under the annotated keys. Every update method calls resetNavigationInfo first, so
 * fields it does not set fall back to "NA" or empty instead of keeping an earlier selection.
 * getTileType labels a content item from its item-type and content-type ordinals. The
 * recommendation source picks between recommended and vod labels.
 */
package com.symerex.client.connect.core.log.event.payload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.epg.LiveFilter;
import com.symerex.client.connect.core.log.EventInfo;
import com.symerex.client.util.StringUtils;

import datalist.RequestBuilder;

import java.util.Objects;

/**
 * A navigation log info for any tile selection.
 */
public class NavigationInfo extends EventInfo {

    @SerializedName("filters")
    public String Filters;

    @SerializedName("selected_index")
    public String SelectedIndex;

    @SerializedName("tile_type")
    public String TileType;

    @SerializedName("tile_name")
    public String TileName;

    @SerializedName("catalog_section")
    public String CatalogSection;

    @SerializedName("template_id")
    public String TemplateID;

    @SerializedName("datalist_id")
    public String DatalistID;

    @SerializedName("tile_position")
    public String ItemPosition;

    public NavigationInfo() {
        resetNavigationInfo();
    }

    public static String getTileType(@NonNull ContentData contentData) {
        // isRecommended only affects the show label and the movie label.
        boolean isRecommended= contentData.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION;
        // Switches on enum ordinals; any other item type falls back to the media type
        switch (contentData.type.ordinal()) {
            // These cases rely on the enums' declaration order. Reordering or inserting constants
            // silently changes the labels.
            case 0:
                return "network";
            case 1:
                return "offers";
            case 2:
                return "live channel";
            case 3:
                return "live content";
            case 5:
                return isRecommended ? "recommended show": "vod show";
            default:
                // Item-type ordinal 4, and any ordinal above 5, reach this inner switch.
                // Content-type ordinal 1 from a profile recommendation gives "recommended movie".
                // Any content ordinal other than 1 or 4 gives "vod clip".
                switch (contentData.contentType.ordinal()) {
                    case 1:
                        return isRecommended ? "recommended movie" : "vod movie";
                    case 4:
                        return "music";
                    default:
                        return "vod clip";
                }
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        NavigationInfo that = (NavigationInfo)obj;
        // equals compares all eight fields, and hashCode hashes the same eight.
        return !(!Objects.equals(Filters, that.Filters) || !Objects.equals(
                SelectedIndex, that.SelectedIndex) || !Objects.equals(TileType, that.TileType) || !Objects.equals(
                TileName, that.TileName) || !Objects.equals(CatalogSection, that.CatalogSection) || !Objects.equals(
                TemplateID, that.TemplateID) || !Objects.equals(DatalistID, that.DatalistID) || !Objects.equals(
                ItemPosition, that.ItemPosition));
    }

    @Override
    public int hashCode() {
        return Objects.hash(Filters, SelectedIndex, TileType, TileName, CatalogSection, TemplateID, DatalistID, ItemPosition);
    }

    /**
     * A filter with no display name leaves Filters as an empty string, not "NA". Otherwise Filters
     * becomes "category:" plus the name, for example "category:Sports".
     */
    public void logFilterSelected(@NonNull LiveFilter liveFilter) {
        resetNavigationInfo();
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(liveFilter.display_name)) {
            sb.append("category:");
            sb.append(liveFilter.display_name);
        }
        Filters = sb.toString();
        CatalogSection = "NA";
    }

    public void resetNavigationInfo() {
        Filters = "NA";
        SelectedIndex = "";
        TileType = "NA";
        TileName = "NA";
        CatalogSection = "NA";
        TemplateID = "NA";
        DatalistID = "NA";
        ItemPosition = "";
    }

    /**
     * Only the tile type and name are set; the selected index and tile position stay empty.
     */
    public void update(ContentData contentData) {
        resetNavigationInfo();
        TileType = getTileType(contentData);
        TileName = contentData.name;
    }

    /**
     * Here TileType holds the given row name rather than a getTileType label.
     */
    public void updateTileInfo(int selIndex, String rowName, String tileName) {
        resetNavigationInfo();
        SelectedIndex = String.valueOf(selIndex);
        TileType = rowName;
        TileName = tileName;
    }

    /**
     * This overload leaves TileName as "NA" and stores the request builder's position as text.
     */
    public void update(ContentData contentData, RequestBuilder requestBuilder) {
        resetNavigationInfo();
        TileType = getTileType(contentData);
        TemplateID = requestBuilder.templateId;
        DatalistID = requestBuilder.datalistId;
        ItemPosition = String.valueOf(requestBuilder.position);
    }

    /**
     * Index 3 with section "Trending" gives SelectedIndex "3" and CatalogSection "Trending",
     * alongside the computed type and the item name.
     */
    public void updateTileInfo(int selIndex, ContentData contentData, String sectionTitle) {
        resetNavigationInfo();
        SelectedIndex = String.valueOf(selIndex);
        TileType = getTileType(contentData);
        TileName = contentData.name;
        CatalogSection = sectionTitle;
    }
}
