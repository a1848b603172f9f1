package calvivex.firefly;

/**
 * The menu screen of a teacher: the same screen as MainMenu, which sends teachers here.
 */
public class TeacherMenu extends MainMenu {
}
