package org.renranex.dbeaver.model;

import java.util.Map;

import org.renranex.dbeaver.DBException;
import org.renranex.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * An object that gives its definition as SQL text. The options say which kind of definition is
 * asked for.
 */
public interface DBPScriptObject {

    String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) throws DBException;
}
