package org.renranex.dbeaver.model.runtime;

/**
 * The progress monitor of a long operation, handed through to the calls it makes.
 */
public class DBRProgressMonitor {
}
