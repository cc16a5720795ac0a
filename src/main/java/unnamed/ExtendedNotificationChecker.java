/*
 * Raises the level to 33 while keeping the inherited always-true check.
 */
package unnamed;

class ExtendedNotificationChecker extends DefaultNotificationChecker {

    @Override
    public int getLevel() {
        return 33;
    }
}
