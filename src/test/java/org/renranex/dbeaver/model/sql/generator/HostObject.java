package org.renranex.dbeaver.model.sql.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.renranex.dbeaver.model.DBPRefreshableObject;
import org.renranex.dbeaver.model.DBPScriptObject;
import org.renranex.dbeaver.model.runtime.DBRProgressMonitor;
import org.renranex.dbeaver.model.struct.DBSObject;

/**
 * A database object as a host program hands it to the generators. It records the options it is
 * asked for, and gives its definition, padded with blanks, only once it has been refreshed.
 */
class HostObject implements DBSObject, DBPRefreshableObject, DBPScriptObject {

    final List<Map<String, Object>> optionsAsked = new ArrayList<>();

    private final DataSource dataSource;

    private final String name;

    private boolean refreshed;

    HostObject(DataSource dataSource, String name) {
        this.dataSource = dataSource;
        this.name = name;
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void refreshObject(DBRProgressMonitor monitor) {
        refreshed = true;
    }

    @Override
    public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) {
        optionsAsked.add(options);
        return refreshed ? "\n  DDL of " + name + "  \n" : "not refreshed";
    }
}
