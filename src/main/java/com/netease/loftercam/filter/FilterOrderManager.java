/*
 * Reads and rewrites the order of filters stored through FilterDao. The three loaders differ only
 * in the ps_flag condition (positive, zero or none). All of them sort by ps_order then fi_id and
 * return null when no DAO was given. saveOrder and updateNewFlag write back to records in a list a
 * caller got from those loaders.
 */
package com.netease.loftercam.filter;

import java.util.LinkedList;

public class FilterOrderManager {

    private FilterDao dao;

    public FilterOrderManager(FilterDao filterDao) {
        this.dao = filterDao;
    }
    
    public LinkedList loadActiveFilters() {
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append("filters").append(" where ")
            .append("ps_flag").append(" > 0 ").append(" order by ")
                .append("ps_order").append(" , ")
                .append("fi_id");
        // queryRawFilters is used, so each record's url prefers fi_algorithm over fi_url.
        return dao != null ? dao.queryRawFilters(builder.toString(), null) : null;
    }

    public void saveOrder(LinkedList psList) {
         if (psList != null) {
             final int size = psList.size();
             // Index 0 is skipped and the rest are renumbered from 0. A list [x, a, b] stores
             // ps_order 0 for a and 1 for b.
             for (int i = 1; i < size; ++i) {
                 FilterRecord filter = (FilterRecord) psList.get(i);
                 dao.updateFilterColumn(filter.getId(), "ps_order", i-1);
             }
         }
    }
    
    public void updateNewFlag(LinkedList psList, int i, int newFlag) {
        if (psList != null) {
            // i must be a valid index into psList. Only that record's fi_new column changes.
            FilterRecord filter = (FilterRecord) psList.get(i);
            dao.updateFilterColumn(filter.getId(), "fi_new", newFlag);
        }
   }

    public LinkedList loadInactiveFilters() {
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append("filters").append(" where ")
            .append("ps_flag").append(" = 0 ").append(" order by ")
                .append("ps_order").append(" , ")
                .append("fi_id");
        
        return dao != null ? dao.queryRawFilters(builder.toString(), null) : null;
    }
    
    public LinkedList loadAllFilters() {
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append("filters").append(" order by ")
                .append("ps_order").append(" , ")
                .append("fi_id");
        
        return dao != null ? dao.queryRawFilters(builder.toString(), null) : null;
    }
}
