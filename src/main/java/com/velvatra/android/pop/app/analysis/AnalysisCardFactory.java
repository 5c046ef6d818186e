/*
 * Builds the ordered list of cards shown when a path is analysed. A header card comes first, but
 * only for paths isAnalyzable accepts, and its sort order depends on isPinnedPath. Then the first
 * matching branch adds that category's cards: null or whole storage, app, document, video, music,
 * or image and gallery. A path that matches none of these branches, such as a download path, gets
 * at most the header. The two predicates are public, so callers can use the same checks without
 * building cards.
 */
package com.velvatra.android.pop.app.analysis;

import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.PathUtils;

import app.ui.ListItem;
import app.ui.AppItem;
import app.ui.FileItem2;
import app.ui.JunkAnalysisCard;

import java.util.ArrayList;
import java.util.List;

public class AnalysisCardFactory {

    /**
     * Always returns a new, non-null list, in the order the cards are added. Two worked counts: if
     * isRootPath is true, the list holds the header, the appcatalog card and seven storage cards,
     * 9 in all. If path is null, the list holds only those seven storage cards. If path matches no
     * predicate, the list is empty.
     */
    public static List<ListItem> createCards(final String path, final String hint) {
        List<ListItem> cards = new ArrayList<ListItem>();
        if (isAnalyzable(path)) {
            // The header is the only card built with a plain ListItem, and the same string serves
            // as both of its constructor arguments. Its description holds the analysed path.
            ListItem cardHead = new ListItem(
                    "pandect",
                    "pandect");
            cardHead.setDescription(path);
            // Category paths, such as an app or video path, get sort order 6 and carry the
            // caller's hint. Pinned paths, such as the whole storage, get order 3 and the hint is
            // not set.
            if (!isPinnedPath(path)) {
                cardHead.setSortOrder(6);
                cardHead.setHint(hint);
            } else {
                cardHead.setSortOrder(3);
            }
            cards.add(cardHead);
        }

        // The null test comes first, so a null path takes the storage branch without reaching the
        // other PathUtils checks. The branches form an else-if chain, so a path matching several
        // predicates gets only the cards of the earliest one.
        if (path == null || PathUtils.isRootPath(path)) {
            // A null path is not analyzable, so it gets no app files card.
            if (isAnalyzable(path)) {
                // The FileItem2 arguments are an id, a title string, a description string, an icon
                // drawable, two booleans and the path. A -1 in the description or icon slot means
                // no resource id is supplied for that slot.
                cards.add(new FileItem2(
                        "appcatalog",
                        R.string.catalog_appfile_card_title,
                        R.string.analysis_appcatalog_description,
                        -1,
                        true,
                        false,
                        path
                ));
            }

            cards.add(new FileItem2(
                    "newcreate",
                    R.string.newcreatefile_card_title,
                    -1,
                    -1,
                    true,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "catalog",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon,
                    true,
                    false,
                    path
            ));
            // The junk card is the only card here that takes no path, and only this branch adds
            // it.
            cards.add(new JunkAnalysisCard(
                    "junk",
                    false
            ));

            cards.add(new FileItem2(
                    "largefile",
                    R.string.largefile_card_title,
                    -1,
                    -1,
                    true,
                    false,
                    path
            ));

            // The recycle bin, redundancy and duplicate cards pass false as the first boolean,
            // unlike the four file cards above them. Keep this pattern when adding cards.
            cards.add(new FileItem2(
                    "recycle_bin",
                    R.string.recycle_bin_card_title,
                    R.string.analysis_recyclebin_description,
                    R.drawable.library_recyclebin,
                    false,
                    false,
                    path
            ));

            cards.add(new FileItem2(
                    "redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description,
                    R.drawable.card_redundancy_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon,
                    false,
                    false,
                    path
            ));
        } else if (PathUtils.isAppPath(path)) {
            // The app branch builds AppItem cards from the hint instead of the path, so the path
            // itself never reaches these four cards.
            cards.add(new AppItem(
                    "sensitive_permission",
                    R.string.app_sensitive_title,
                    hint));

            cards.add(new AppItem(
                    "cache",
                    R.string.app_cache_title,
                    hint));

            // TextUtils.isEmpty is true for both null and "", so a missing hint selects the plain
            // app-files title. Any non-empty hint selects the list title.
            int appTitle = (TextUtils.isEmpty(hint)) ?
                    R.string.catalog_appfile_card_title : R.string.catalog_appfile_list_card_title;

            cards.add(new AppItem(
                    "appcatalog",
                    appTitle,
                    hint));

            cards.add(new AppItem(
                    "internal_storage",
                    R.string.app_memory_title,
                    hint));
        } else if (PathUtils.isDocumentPath(path)) {
            // The document, video, music and image branches add the same five cards in the same
            // order. They use the ids allfile and apprelationfile where the storage branch uses
            // catalog and appcatalog. They also take the _other redundancy description.
            cards.add(new FileItem2(
                    "redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description_other,
                    R.drawable.card_redundancy_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "newcreate",
                    R.string.newcreatefile_card_title,
                    -1,
                    -1,
                    true,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "allfile",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon,
                    true,
                    false,
                    path
            ));

            cards.add(new FileItem2(
                    "apprelationfile",
                    R.string.catalog_appfile_card_title,
                    R.string.analysis_appcatalog_description,
                    -1,
                    true,
                    false,
                    path
            ));
        } else if (PathUtils.isVideoPath(path)) {
            cards.add(new FileItem2(
                    "redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description_other,
                    R.drawable.card_redundancy_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "newcreate",
                    R.string.newcreatefile_card_title,
                    -1,
                    -1,
                    true,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "allfile",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon,
                    true,
                    false,
                    path
            ));

            cards.add(new FileItem2(
                    "apprelationfile",
                    R.string.catalog_appfile_card_title,
                    R.string.analysis_appcatalog_description,
                    -1,
                    true,
                    false,
                    path
            ));
        } else if (PathUtils.isMusicPath(path)) {
            cards.add(new FileItem2(
                    "redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description_other,
                    R.drawable.card_redundancy_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "newcreate",
                    R.string.newcreatefile_card_title,
                    -1,
                    -1,
                    true,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "allfile",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon,
                    true,
                    false,
                    path
            ));

            cards.add(new FileItem2(
                    "apprelationfile",
                    R.string.catalog_appfile_card_title,
                    R.string.analysis_appcatalog_description,
                    -1,
                    true,
                    false,
                    path
            ));
        } else if (PathUtils.isImagePath(path) || PathUtils.isGalleryPath(path)) {
            // Either predicate selects this branch. Image and gallery paths therefore get
            // identical cards.
            cards.add(new FileItem2(
                    "redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description_other,
                    R.drawable.card_redundancy_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon,
                    false,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "newcreate",
                    R.string.newcreatefile_card_title,
                    -1,
                    -1,
                    true,
                    false,
                    path
            ));
            cards.add(new FileItem2(
                    "allfile",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon,
                    true,
                    false,
                    path
            ));

            cards.add(new FileItem2(
                    "apprelationfile",
                    R.string.catalog_appfile_card_title,
                    R.string.analysis_appcatalog_description,
                    -1,
                    true,
                    false,
                    path
            ));
            // Similar images is the only card specific to a single branch apart from the storage
            // and app cards. It makes this branch six cards long.
            cards.add(new FileItem2(
                    "similar_image",
                    R.string.similarimage_card_title,
                    -1,
                    -1,
                    true,
                    false,
                    path
            ));
        }

        return cards;
    }

    /**
     * True for the whole storage ("/"), a storage root or any recognised category path; download
     * counts here although createCards has no download branch.
     */
    public static boolean isAnalyzable(String path) {
        // The contains check is an exact equals match against the listed roots. A root spelled
        // differently, for example with a different trailing slash, passes here only if isRootPath
        // or a category check accepts it.
        return PathUtils.isRootPath(path) || PathUtils.getRootPaths().contains(path) ||
                PathUtils.isAppPath(path) ||
                PathUtils.isDocumentPath(path) ||
                PathUtils.isDownloadPath(path) ||
                PathUtils.isVideoPath(path) ||
                PathUtils.isMusicPath(path) ||
                PathUtils.isImagePath(path) ||
                PathUtils.isGalleryPath(path);
    }

    /**
     * A subset of isAnalyzable: only the whole storage, root and download paths are pinned, which
     * fixes the header's sort order at 3.
     */
    public static boolean isPinnedPath(String path) {
        return PathUtils.isRootPath(path) || PathUtils.getRootPaths().contains(path) || PathUtils.isDownloadPath(path);
    }

}
