package org.renranex.dbeaver.model.messages;

/**
 * Messages shown to the user.
 */
public class ModelMessages {

    public static String generate_definition_error = "Error generating the definition";
}
