package kids.crane.model;

// the element type of the panel's puzzle list
public class Puzzle {
}
