/*
 * Filters file entries by three conditions: a case-insensitive substring of the name, a size range
 * and a modification-date range. Each setter that applies a condition clears matchAll, and while
 * matchAll is set, accept passes every file without checking anything. accept returns false at the
 * first condition that fails. reset puts every condition back to accept-all.
 */
package com.velvatra.android.pop.view;

import android.text.TextUtils;

import app.ui.SearchConditions;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileEntry2;

public class FileFilter implements com.velvatra.fs.FileFilter
{
    private String keyword;
    private String lowerKeyword;
    private com.velvatra.fs.FileFilter sizeRange = ACCEPT_ALL;
    private com.velvatra.fs.FileFilter dateRange = ACCEPT_ALL;
    private boolean matchAll = true;

    public String getKeyword()
    {
        return keyword;
    }

    public boolean getMatchAll()
    {
        return matchAll;
    }

    public void setKeyword(String keyword)
    {
        // A null or empty keyword keeps the earlier keyword and leaves matchAll unchanged.
        if (StringUtils.isNotEmpty(keyword))
        {
            this.keyword = keyword;
            // Only the lowercased copy is trimmed. For example, " Doc " becomes "doc", so
            // "MyDocs.txt" passes the name check.
            this.lowerKeyword = keyword.trim().toLowerCase();
            matchAll = false;
        }
    }

    public void setSizeRange(long min, long max)
    {
        // If both bounds are negative, the size condition is dropped, but matchAll stays false if
        // an earlier setter cleared it.
        if (min < 0 && max < 0)
            this.sizeRange = ACCEPT_ALL;
        else
        {
            this.sizeRange = new SearchConditions.SizeRange(min, max);
            matchAll = false;
        }
    }

    public void setDateRange(long min, long max)
    {
        if (min < 0 && max < 0)
        {
            this.dateRange = ACCEPT_ALL;
        }
        else
        {
            this.dateRange = new SearchConditions.DateRange(min, max);
            matchAll = false;
        }
    }

    @Override
    public boolean accept(FileEntry2 file)
    {
        // This shortcut holds until a setter applies a condition or until reset is called.
        if (matchAll) return true;
        if (!TextUtils.isEmpty(lowerKeyword))
        {
            if (!file.getName().toLowerCase().contains(lowerKeyword))
                return false;
        }
        // check size
        if (!sizeRange.accept(file))
        {
            return false;
        }
        // check modified time
        if (!dateRange.accept(file))
        {
            return false;
        }
        return true;
    }

    public void reset()
    {
        matchAll = true;
        keyword = null;
        lowerKeyword = null;
        sizeRange = ACCEPT_ALL;
        dateRange = ACCEPT_ALL;
    }
}
