/*
 * Pairs one form view with a flag saying whether that field is required.
 */
package ixmelio.io.component.authenticator.core.signup;

public class RegisterView<T> {
   public T view;
   public boolean isRequired=false;
    public void setView(T view, boolean isRequired){
        this.view=view;
        this.isRequired=isRequired;
    }
}
