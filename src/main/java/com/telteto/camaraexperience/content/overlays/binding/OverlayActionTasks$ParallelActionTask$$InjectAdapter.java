/*
 * Fills the BackgroundExecutor field of ParallelActionTask through Dagger's runtime linking.
 * attach looks up the executor's binding by its class-name key, getDependencies reports it as a
 * members-injection dependency, and injectMembers assigns its value to the task.
 * ParallelActionTask's constructor calls inject on itself before any pass submits work to that
 * executor.
 */
package com.telteto.camaraexperience.content.overlays.binding;

import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A class definition supporting injectable members.
 */
public final class OverlayActionTasks$ParallelActionTask$$InjectAdapter extends Binding<OverlayActionTasks.ParallelActionTask> implements MembersInjector<OverlayActionTasks.ParallelActionTask> {
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public OverlayActionTasks$ParallelActionTask$$InjectAdapter() {
    // There is no provide key, so this binding only injects fields into a task built elsewhere.
    super(null, "members/com.telteto.camaraexperience.content.overlays.binding.OverlayActionTasks$ParallelActionTask", false, OverlayActionTasks.ParallelActionTask.class);
  }

  @Override
  public void attach(Linker linker) {
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor", OverlayActionTasks.ParallelActionTask.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public void injectMembers(OverlayActionTasks.ParallelActionTask object) {
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
