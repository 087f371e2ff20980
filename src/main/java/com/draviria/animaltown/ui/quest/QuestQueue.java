/*
 * Keeps a vertical, step-scrolled column of quest icons on the HUD. rePopulateQuestHud stores the
 * given list and, outside neighbour villages and edit mode, queues a show action. When that action
 * completes, onActionCompleted rebuilds the column: it clears the icons, sorts the list in place
 * with QuestHUDComparator and adds one wrapped icon per quest. The count from the rebuild feeds
 * activate, which shows the up and down scroll buttons only for more than three icons. Other
 * methods walk the built cells to restart icon arrows or find a quest id, or slide the whole panel
 * off screen and back.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.StepScrollBox;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestQueue extends StepScrollBox implements ActionCompleteListener {

    private List<Quest> visibleQuestList;

	/**
	 * Set by each rebuild and read by activate to decide on the scroll buttons.
	 */
	private int numOfVisibleQuests = 0;

    /**
     * Status rank used by the comparator, with earlier entries placed higher in the column. A
     * status missing from this list gets index -1 from indexOf and so sorts ahead of every listed
     * one.
     */
    List<QuestStatus> hudOrder = Arrays.asList(QuestStatus.ACTIVATED, QuestStatus.FORCE_ACTIVATED, QuestStatus.READY_FOR_ACTUAL_EXPIRY, QuestStatus.USER_EXPIRED);

    public VerticalContainer questIconList;

	public QuestQueue() {
		// The initial height fits three icon backgrounds plus two scroll-button paddings.
		super(WidgetId.QUEST_BUTTONS_GROUP, WidgetId.QUEST_HUD_PANE, UiAsset.QUEST_ICON_BG.getWidth() + (int) AssetConfig
				.scale(Config.ARROW_GROUP_WIDTH / 2) * 4, UiAsset.QUEST_ICON_BG.getHeight() * 3 + (int) AssetConfig.scale(Config.QUEST_SCROLL_UP_BUTTON_PADDING) * 2);
		upButtonCell.padTop(AssetConfig.scale(Config.QUEST_SCROLL_UP_BUTTON_PADDING)).padLeft(AssetConfig.scale(Config.QUEST_SCROLL_BUTTON_LEFT_PADDING));
		downButtonCell.padTop(AssetConfig.scale(Config.QUEST_SCROLL_UP_BUTTON_PADDING)).padLeft(AssetConfig.scale(Config.QUEST_SCROLL_BUTTON_LEFT_PADDING));

		setWidth(UiAsset.QUEST_ICON_BG.getWidth() + (int) AssetConfig.scale(Config.ARROW_GROUP_WIDTH / 2) * 4);
		// The height is then reset to the configured HUD height plus both scroll button heights
		// and two paddings.
		setHeight((int) AssetConfig.scale(Config.QUEST_HUD_HEIGHT) + UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight() + UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight()
				+ AssetConfig.scale(Config.QUEST_SCROLL_UP_BUTTON_PADDING) * 2f);

		questIconList = getScrollBox();
        questIconList.align(Align.top);
        // Starts hidden, with scroll buttons off, until a rebuild finds quests.
        deactivate();
        showScrollButtons(false);
    }

	private void upateQuestHud() {
		// if quest is empty then deactivate the HUD
		if (visibleQuestList == null || visibleQuestList.size() == 0) {
			// On a null or empty list the icons are cleared, the size is zeroed, the count is
			// reset to 0 and the panel is deactivated, whatever the neighbour flags say.
			numOfVisibleQuests = 0;
			questIconList.clear();
			questIconList.setHeight(0);
			questIconList.setWidth(0);
			deactivate();
			return;
		}
		numOfVisibleQuests = visibleQuestList.size();
		questIconList.clear();
		questIconList.setHeight(0);
		questIconList.setWidth(0);
		int index = 0;
		// This sorts the caller's own list, since the stored reference is the one passed to
		// rePopulateQuestHud.
		Collections.sort(visibleQuestList, new QuestHUDComparator());
		for (Quest quest : visibleQuestList) {
			switch (index) {
			case 0:
				// Each icon is wrapped in a TransformableContainer and pulled left by the arrow
				// group width plus 60 scaled units.
				questIconList.add(new TransformableContainer(quest.getQuestUI().getQuestIconUI())).padTop(AssetConfig.scale(Config.QUEST_HUD_BOTTOM_PADDING))
						.padLeft(-AssetConfig.scale(Config.ARROW_GROUP_WIDTH) - AssetConfig.scale(60f));
				break;
			default:
				if (index == (numOfVisibleQuests - 1)) {
					questIconList.add(new TransformableContainer(quest.getQuestUI().getQuestIconUI())).padLeft(-AssetConfig.scale(Config.ARROW_GROUP_WIDTH) - AssetConfig.scale(60f))
							.padTop(AssetConfig.scale(Config.QUEST_HUD_BOTTOM_PADDING));
				} else {
					questIconList.add(new TransformableContainer(quest.getQuestUI().getQuestIconUI())).padLeft(-AssetConfig.scale(Config.ARROW_GROUP_WIDTH) - AssetConfig.scale(60f))
							.padTop(AssetConfig.scale(Config.QUEST_HUD_BOTTOM_PADDING));
				}
			}
			index++;
		}
		// While visiting a neighbour the activation state is left as it is. Otherwise the panel
		// shows only with at least one quest and outside edit mode.
		if (!KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
			if (numOfVisibleQuests > 0 && !KiwiGame.gameStage.editMode) {
                activate();
			} else {
				deactivate();
			}
		}
	}

	public void rePopulateQuestHud(List<Quest> visibleQuestList) {
        this.visibleQuestList = visibleQuestList;
		// Populate the HUD if we are not in a neighbor village and not in edit mode
		if (!KiwiGame.isNeighborVillage && !KiwiGame.gameStage.editMode) {
			// The rebuild waits for this show action to finish. In a neighbour village or in edit
			// mode the list is only stored, and the old icons stay until a later call.
			addAction(Actions.show(), this);
		}
	}

	private List<Quest> sortVisibleQuests(List<Quest> visibleQuests) {
		List<Quest> quests = new ArrayList<Quest>();
		int newQuestIndex = 0;
		for (Quest quest : visibleQuests) {
			if (quest.isSpecialQuest()) {
				quests.add(0, quest);
				newQuestIndex++;
			} else if (!quest.isSeen()) {
				quests.add(newQuestIndex, quest);
			} else {
				quests.add(quest);
			}
		}
		return quests;
	}

	/**
	 * Default Quest Hud comparator.
	 */
	private class QuestHUDComparator implements Comparator<Quest> {
		@Override
		public int compare(Quest o1, Quest o2) {
			if (o1.isChallengeQuest() && !o2.isChallengeQuest()) {
				return -1;
			} else if (!o1.isChallengeQuest() && o2.isChallengeQuest()) {
				return 1;
			}

			if (o1.isSpecialQuest() && !o2.isSpecialQuest()) {
				return -1;
			} else if (o2.isSpecialQuest() && !o1.isSpecialQuest()) {
				return 1;
			}

			if (o1.isChristmasQuest() && !o2.isChristmasQuest()) {
				return -1;
			} else if (o2.isChristmasQuest() && !o1.isChristmasQuest()) {
				return 1;
			}

            if (hudOrder.indexOf(o1.getStatus()) < hudOrder.indexOf(o2.getStatus())) {
                return -1;
            } else if (hudOrder.indexOf(o1.getStatus()) > hudOrder.indexOf(o2.getStatus())) {
                return 1;
            }

			if (o1.showFBbanner()) {
				if (!o2.showFBbanner()) {
					return -1;
				}
				// Two banner quests skip the bundled check and go straight to the seen comparison.
				return compareSeenStatus(o1, o2);
			} else {
				if (o2.showFBbanner()) {
					return 1;
				}
			}

			if (o1.isBundledQuest()) {
				if (o2.isBundledQuest()) {
					return compareSeenStatus(o1, o2);
				} else {
					return -1;
				}
			} else if (o2.isBundledQuest()) {
				return 1;
			}

			return compareSeenStatus(o1, o2);
		}

		/**
		 * Unseen sorts before seen. Within the same seen state the lower getPriority value comes
		 * first, and equal values return 0.
		 */
		private int compareSeenStatus(Quest o1, Quest o2) {
			if (o1.isSeen()) {
				if (o2.isSeen()) {
					if (o1.getPriority() > o2.getPriority()) {
						return 1;
					} else if (o1.getPriority() < o2.getPriority()) {
						return -1;
					}
					return 0;
				} else {
					return 1;
				}
			} else {
				if (!o2.isSeen()) {
					if (o1.getPriority() > o2.getPriority()) {
						return 1;
					} else if (o1.getPriority() < o2.getPriority()) {
						return -1;
					}
					return 0;
				}
				return -1;
			}
		}
	};

	@Override
	public boolean activate() {
		// Scroll buttons are only shown when there are more than 3 quest icons
		if (numOfVisibleQuests > 3) {
			showScrollButtons(true);
		} else {
			showScrollButtons(false);
		}
		return super.activate();
	}

	public void restartAnimation() {
		// Expects each cell to hold a TransformableContainer whose container's first child is a
		// QuestIcon. Containers with no children are skipped.
		for (Cell c : questIconList.getCells()) {
			Container questIcon = ((TransformableContainer) c.getWidget()).getContainer();
			if (questIcon.getChildren() != null && questIcon.getChildren().size > 0) {
				((QuestIcon) questIcon.getChildren().get(0)).restartArrowAnimation();
			}
		}
	}

	/**
	 * Returns true if the quest with corresponding id is active.
	 */
	public boolean isQuestActive(String quest_id) {
		// Iterates over a copy of the cell list. True means an icon for this id is in the column,
		// whatever the quest's status.
		for (Cell cell : new ArrayList<Cell>(questIconList.getCells())) {
			TransformableContainer taskIcon = (TransformableContainer) cell.getWidget();
			QuestIcon container = (QuestIcon) taskIcon.getContainer();
			if (container.quest.id.equals(quest_id)) {
				return true;
			}
		}
		return false;
	}

	public void slideLeft() {
        // Moves the panel left by the configured HUD width at its current height. slideRight
        // returns x to 0 over the same duration.
        addAction(Actions.moveTo(-AssetConfig.scale(Config.QUEST_HUD_WIDTH), this.getY(), Config.HUD_HIDE_DURATION));
	}

    public void slideRight() {
        addAction(Actions.moveTo(AssetConfig.scale(0), this.getY(), Config.HUD_HIDE_DURATION));
    }

	private void showScrollButtons(boolean activate) {
		// The first argument is always true. The second disables scrolling whenever the buttons
		// are hidden, so the column cannot scroll without them.
		setScrollingDisabled(true, !activate);
		Button back = upButtonCell.getWidget().getButton();
		back.setVisible(activate);
		if (activate) {
			back.setTouchable(Touchable.enabled);
		} else {
			back.setTouchable(Touchable.disabled);
		}

		Button next = downButtonCell.getWidget().getButton();
		next.setVisible(activate);
		if (activate) {
			next.setTouchable(Touchable.enabled);
		} else {
			next.setTouchable(Touchable.disabled);
		}
	}

    @Override
    public void onActionCompleted(Action action) {
        // The show action queued by rePopulateQuestHud ends here, and this triggers the full
        // rebuild.
        upateQuestHud();
    }
}
