/*
 * Lazily creates one shared MainController, with a TaskRunner attached, using double-checked
 * locking on the class.
 */
package app.main;

import app.base.ExtensionHolder;

public final class MainController extends ExtensionHolder {
   public static volatile MainController instance;
   public TaskRunner controller;

   public static MainController getInstance() {
      if (instance != null) {
         return instance;
      } else {
         synchronized (MainController.class) {
            if (instance == null) {
               MainController mainController = new MainController();
               // The runner is attached before instance is published, so any thread that sees
               // instance also sees the runner set.
               mainController.controller = new TaskRunner();
               instance = mainController;
            }
         }

         return instance;
      }
   }
}
