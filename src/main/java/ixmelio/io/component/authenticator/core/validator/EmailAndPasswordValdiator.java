/*
 * Format checks for email and password strings, each returning a Boolean.
 */
package ixmelio.io.component.authenticator.core.validator;

public interface EmailAndPasswordValdiator {
    Boolean validateEmail (String email);
    Boolean validatePassword (String password);

}
