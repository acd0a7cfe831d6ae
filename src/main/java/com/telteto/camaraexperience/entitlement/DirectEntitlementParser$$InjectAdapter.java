package com.telteto.camaraexperience.entitlement;

import com.telteto.camaraexperience.utils.BaseXmlParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.
 */
public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser>
	implements MembersInjector<DirectEntitlementParser>, Provider<DirectEntitlementParser> {
  /**
   * Used to inject fields inherited from BaseXmlParser.
   */
  private Binding<BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    // The provide key and the members-injection key are given here. The flag true makes the
    // binding a singleton, matching @Singleton on the class.
    super("com.telteto.camaraexperience.entitlement.DirectEntitlementParser", "members/com.telteto.camaraexperience.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.  This method is only called once
   * all dependencies have been found and constructed.
   */
  @Override
  public void attach(Linker linker) {
    // Only superclass members are requested, because this class declares no injected fields of its
    // own.
    supertype = (Binding<BaseXmlParser>)linker.requestBinding("members/com.telteto.camaraexperience.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  /**
   * Collects the class's dependencies.
   *
   * @param getBindings injections must contribute their dependencies
   *        to this set.
   * @param injectMembersBindings members injections must contribute
   *        a binding to this set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public DirectEntitlementParser get() {
    DirectEntitlementParser result = new DirectEntitlementParser();
    // Inherited members are injected right after construction, before the instance is returned.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any members annotated with {@code @Inject} in the given
   * instance and its supertypes.
   *
   * @param object An object to inject members into.
   */
  @Override
  public void injectMembers(DirectEntitlementParser object) {
    supertype.injectMembers(object);
  }

}
