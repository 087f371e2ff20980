/*
 * Builds one pie baker upgrade tile from a collectable's database rows and tracks its state. The
 * constructor reads the first cost, reward and dependency rows through AssetHelper and sets LOCKED
 * or UNLOCKED, with requirement text when locked. It then lays out a glow overlay and a reward
 * label. The protected addBuyButton and addAchievedLabel append either a priced buy button, which
 * makes the tile its own click listener, or an upgraded label as a lower row. Once the tile is put
 * in TRANSITION with a start time, act hides the glow after the configured duration and settles
 * the item state from the user's owned count.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.List;

public class UpgradeItem extends Container implements IClickListener
{
	/**
	 * Cast from the constructor argument, so any Collectable that is not a PieBakerCollectable
	 * fails at construction with a ClassCastException.
	 */
	public PieBakerCollectable collectable;
	protected UiAsset uiAssetBg;
	protected Container glowContainer;
	protected String reqText;
	protected int costQuantity;
	protected String costType;
	/**
	 * Derived from costType by setCostType. It stays null when the cost type matches none of its
	 * five names, which makes addBuyButton show the axe icon.
	 */
	protected DbResource.Resource resource;
	protected String rewardType;
	protected String rewardId;
	protected int rewardAdditionFactor;
	protected int rewardMultiplicationFactor;
	protected ItemState state;
	protected TransitionState transState;
	/**
	 * Server epoch time at which TRANSITION began. act unboxes it, so it must be set before the
	 * transition state becomes TRANSITION.
	 */
	protected Long transitionStartTime;
	protected Label rewardLabel;
	protected Container lockContainer;


	public UpgradeItem(float width, float height, Collectable collectable)
	{
		super(width, height);
		this.setWidgetId(WidgetId.PIE_UPGRADE_ITEM);
		this.collectable = (PieBakerCollectable) collectable;
		// Starts empty so getReqText is non-null for unlocked items, because checkUnlocked
		// overwrites it only when locking. Fields are populated before layout because
		// initializeLayout reads the reward factors.
		setReqText("");
		populateFields();
		initializeLayout();
		

	}

	public  void populateFields(){
		populateItemCost();
		populateItemReward();
		populateItemDependencies();
	}

	private  void populateItemCost(){
		// Only the first cost row is used. With no rows, costType and resource stay null and
		// costQuantity stays 0.
		List<ItemCost> items = AssetHelper.getCostForItem(collectable.id);
		if (items != null && (!items.isEmpty()))	{

			ItemCost cost = items.get(0);
			setCostType(cost.getBaseCostType());
			setCostQuantity(cost.getBaseCostQuantity());
		}
	}

	private void populateItemReward(){

		// Only the first reward row is used. With no rows both factors stay 0, and
		// initializeLayout falls back to the collectable's description.
		List<ItemReward> items = AssetHelper.getRewardForItem(collectable.id);
		if (items != null && (!items.isEmpty()))	{

			ItemReward reward = items.get(0);
			setRewardId(reward.getRewardName());
			setRewardAdditionFactor(reward.getRewardAdditionFactor());
			setRewardMultiplicationFactor(reward.getRewardMultiplicationFactor());
		}
	}

	
	private void populateItemDependencies(){
		if(!(checkUnlocked()))
			setState(ItemState.LOCKED);
		else
			setState(ItemState.UNLOCKED);
	}
	
	/**
	 * Locks only when the first dependency row has COLLECTABLE type and the user's level of that
	 * item, from findItemLevel, is below the required level. Every other case, including no rows,
	 * counts as unlocked. When locking it records text such as Requires : <name> Level 3.
	 */
	protected boolean checkUnlocked()	{
		List<ItemDependency> items = AssetHelper.getDependencyForItem(collectable.id);
		if (items != null && (!items.isEmpty()))	{

			ItemDependency dependency = items.get(0);
			ItemDependency.DependencyType type = dependency.getDependencyItemType();

			switch(type)	{
			case COLLECTABLE: {
				if (findItemLevel(dependency.getDependencyItem()) < dependency.getDependencyItemLevel()) {
					String itemLevel = dependency.getDependencyItemLevel() == 0? "" : Integer.toString(dependency.getDependencyItemLevel());
					setReqText("Requires : " + Collectable.findById(dependency.getDependencyItem()).name +" Level " + itemLevel);
					return false;
				}
			}
			}
		}
		return true;
	}
	
	public void initializeLayout()
	{
		//add glow container for self glowing
		glowContainer = PieBakerActor.addGlowImage(getX(), getY(), getWidth(), getHeight(), 0.5f, this);
		// Reward text wins over the description; an empty string means both reward factors are
		// zero.
		String rewardtext = setRewardTxt();
		Container rewardContainer = new Container();
		if(!rewardtext.equals(""))	{
			rewardLabel = new Label(rewardtext, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
		}else
			rewardLabel = new Label(collectable.getDescription(), KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
		rewardLabel.setWrap(true);
		rewardLabel.setAlignment(Align.center);
		rewardContainer.add(rewardLabel).minWidth(AssetConfig.scale(80));
		// Pinned to the top right, so the buy or upgraded row added later sits beneath it.
		this.add(rewardContainer).expandY().top()
		.expandX().right().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(0));
	}

	protected void addGlow()
	{
		// glowContainer exists only after initializeLayout, which the constructor runs.
		glowContainer.setVisible(true);
	}

	protected void removeGlow()
	{
		glowContainer.setVisible(false); 
	}

	protected void addBuyButton(WidgetId widgetId)	{
		// Starts a new table row so the button sits below the reward label.
		this.row();
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE);
		TextButton.TextButtonStyle buttonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.PIE_BAKER_COST_WHITE);
		UiAsset uiAsset = UiAsset.PIE_BAKER_AXE_BUTTON;
		// Only GOLD gets the gold icon; every other resource, or none, keeps the axe icon.
		if(resource != null && resource.equals(DbResource.Resource.GOLD)){
			uiAsset = UiAsset.PIE_BAKER_GOLD_BUTTON;
		}
		CompositeButton buyButton = new CompositeButton(UiAsset.PIE_BAKER_BUTTON,labelStyle, uiAsset, buttonStyle ,widgetId, widgetId, getCostQuantity()+"",UiText.BUY_NOW.getText() ,this);
		((Button)buyButton.getSubButtonCell().getWidget()).getCells().get(0).padLeft(AssetConfig.scale(20));
		((CompositeButton)this.add(buyButton).width(UiAsset.PIE_BAKER_BUTTON.getWidth()).expandY().bottom().padBottom(AssetConfig.scale(6)).colspan((int)AssetConfig.scale(2)).getWidget()).getMainLabelCell().expandX().left().padLeft(AssetConfig.scale(10));
		// The tile listens to its own clicks and becomes touchable only once a buy button has been
		// added.
		this.setListener(this);
		this.addListener(getListener());
		this.setTouchable(Touchable.enabled);

	}
	
	protected void addAchievedLabel()	{
		this.row();
		Container localContainer = new Container();
		localContainer.add(new Label(UiText.UPGRADED.getText(),KiwiGame.getSkin().get(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class)));
		this.add(localContainer).expandY().bottom().padBottom(AssetConfig.scale(8)).padRight(AssetConfig.scale(5)).colspan((int)AssetConfig.scale(2));
	}

	public ItemState getState() {
		return state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}
	
	public TransitionState getTransitionState() {
		return transState;
	}

	public void setTransitionState(TransitionState state) {
		this.transState = state;
	}
	
	public String getReqText()	{
		return reqText;
	}
	
	public void setReqText(String reqText)	{
		this.reqText = reqText;
	}
	
	public String getCostType() {
		return costType;
	}

	public void setCostType(String costType) {
		this.costType = costType;
		// Matching ignores case, and the checks are independent, so an unknown name leaves
		// resource at its previous value.
		if(costType.equalsIgnoreCase("axe"))
			this.resource = DbResource.Resource.AXE;
		if(costType.equalsIgnoreCase("gold"))
			this.resource = DbResource.Resource.GOLD;
		if(costType.equalsIgnoreCase("silver"))
			this.resource = DbResource.Resource.SILVER;
		if(costType.equalsIgnoreCase("energy"))
			this.resource = DbResource.Resource.ENERGY;
		if(costType.equalsIgnoreCase("cheer"))
			this.resource = DbResource.Resource.CHEER;
	}

	public int getCostQuantity() {
		return costQuantity;
	}

	public void setCostQuantity(int costQuantity) {
		this.costQuantity = costQuantity;
	}

	/**
	 * Returns a level for the given collectable id. TAD, BEN, ABERNATHY and DOUBLE_CHERRY are
	 * level 1 when owned at all and 0 otherwise. ITEMS derive a level from the owned quantity, and
	 * any other type gives 0.
	 */
	public int findItemLevel(String id )	{
		switch (PieBakerActor.getItemType(AssetHelper.getCollectableById(id).id))
		{
		case TAD:
		case BEN:
		case ABERNATHY:
		case DOUBLE_CHERRY:
			return User.getCollectableCount(id)>0?1:0;
		case ITEMS:
		{
			int quantity = User.getCollectableCount(id);
			int cost = ItemCost.getCostFromId(id);
			int count = 0;
			if (quantity >= 1 && cost >= 1)	{
				// each further level costs twice the previous one
				while(quantity >= 0)	{
					// Math.pow yields a double; the compound assignment narrows the result back to
					// int.
					quantity -= cost * (Math.pow(2,count));
					count ++;
				}
				count--;
			}
			return count;
		}
		}
		return 0;
	}


	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getRewardId() {
		return rewardId;
	}

	public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}

	public int getRewardAdditionFactor() {
		return rewardAdditionFactor;
	}

	public void setRewardAdditionFactor(int rewardAdditionFactor) {
		this.rewardAdditionFactor = rewardAdditionFactor;
	}

	public int getRewardMultiplicationFactor() {
		return rewardMultiplicationFactor;
	}

	public void setRewardMultiplicationFactor(int rewardMultiplicationFactor) {
		this.rewardMultiplicationFactor = rewardMultiplicationFactor;
	}

	public String setRewardTxt()	{
		// An addition factor takes precedence over a multiplication factor. For example, addition
		// 3 gives "+ 3" followed by the pies-per-second text.
		if(getRewardAdditionFactor() != 0)	{
			return "+ " + getRewardAdditionFactor() + " " + PieBakerPopup.getPiesPerSecondText() ;
		}
		else if(getRewardMultiplicationFactor()!= 0)	{
			return "x " + getRewardMultiplicationFactor()+ " " + PieBakerPopup.getPiesPerSecondText();
		}
		return "";
	}
	
	public void refreshUi()	{
		
	}
	
	
	/**
	 * Set by populateItemDependencies and act; ACHIEVED is reached only in act.
	 */
	public enum ItemState	{
		LOCKED,UNLOCKED,ACHIEVED;
	}

	public enum TransitionState	{
		TRANSITION,PLAIN;
	}
	
	@Override
	public void act(float delta)	{
		super.act(delta);
		// Runs every frame, but nothing changes until the glow duration, measured in server epoch
		// time, has passed.
		if(getTransitionState() == TransitionState.TRANSITION)	{
			Long timeElapsedRcvd =  Utility.getCurrentEpochTimeOnServer() -transitionStartTime;
			if(timeElapsedRcvd >= PieBakerProperties.glowStateDuration){
				removeGlow();
				setTransitionState(TransitionState.PLAIN);
				// The four one-off types settle to ACHIEVED once the user owns any, and UNLOCKED
				// otherwise. ITEMS always return to UNLOCKED, in line with their repeatable levels
				// in findItemLevel.
				switch (PieBakerActor.getItemType(collectable.id))
				{
				case TAD:
				case BEN:
				case ABERNATHY:
				case DOUBLE_CHERRY:
					if(User.getCollectableCount(collectable.id) > 0)
						setState(ItemState.ACHIEVED);
					else
						setState(ItemState.UNLOCKED);
					break;
				case ITEMS:
					setState(ItemState.UNLOCKED);
					break;
				}
			}
		}
		
	}


	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		if (getName() != null){
			if (getName().equals("6") || getName().equals("8")){
				System.out.println();
			}
		}
		super.drawChildren(batch, parentAlpha);
	}
}
