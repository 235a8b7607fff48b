/*
 * Models a shopping cart as a tree of nodes. BaseNode holds a type code, a parent link, a payload
 * entity and a child list. CheckChainNode adds two independent check flags, one for normal mode
 * and one for edit mode, plus an availability flag, and moves a check change down to children or
 * up to the parent through ShoppingCartBeanHelper. CheckableNode lets a node be set directly: it
 * sets itself, then its children, then its parent. The concrete node classes fix the payload
 * entity type, and several add a last-position flag.
 */
package com.sellalor.KmMall.model.entity;

import com.sellalor.KmMall.model.ShoppingCartBeanHelper;
import com.sellalor.KmMall.util.Checker;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车所需各种节点
 */

public class ShoppingCartNodes {

    /**
     * Type codes stored through setNodeType. No node class sets its own code, so the code that
     * builds the tree must assign the matching value.
     */
    public static final int NODE_SHOP = 0;
    public static final int NODE_ACTIVITY = 1;
    public static final int NODE_ACTIVITY_PRODUCT = 2;
    public static final int NODE_PRODUCT = 3;
    public static final int NODE_PACKAGE = 4;
    public static final int NODE_PACKAGE_PRODUCT = 5;
    public static final int NODE_GIFT_PRESENT = 6;
    public static final int NODE_GIFT_INCREASE = 7;
    public static final int NODE_SETTLE = 8;


    /**
     * 基础节点
     *
     * @param <T>
     */

    public static abstract class BaseNode<T> {
        /**
         * Defaults to 0, which equals NODE_SHOP, until setNodeType is called.
         */
        private int mNodeType;
        /**
         * addChild does not fill this in, so the code that builds the tree must call setParent on
         * each child itself.
         */
        private BaseNode mParent;
        private T mEntity;
        /**
         * Stays null until the first addChild, so getChildren returns null, not an empty list, for
         * a node that never got a child.
         */
        private List<BaseNode> mChildren;

        public int getNodeType() {
            return mNodeType;
        }

        public void setNodeType(int nodeType) {
            this.mNodeType = nodeType;
        }

        public BaseNode getParent() {
            return mParent;
        }

        public void setParent(BaseNode parent) {
            this.mParent = parent;
        }

        public T getEntity() {
            return mEntity;
        }

        public void setEntity(T entity) {
            this.mEntity = entity;
        }

        /**
         * Returns the node's own list object, so changes made through it change the tree, and it
         * is null for a leaf.
         */
        public List<BaseNode> getChildren() {
            return mChildren;
        }

        /**
         * Creates the list on first use. A node added twice appears twice and is counted twice by
         * getAllChildrenSize.
         */
        public void addChild(BaseNode scBaseNode) {
            if (mChildren == null) {
                mChildren = new ArrayList<>();
            }
            mChildren.add(scBaseNode);
        }


        /**
         * Counts every descendant but not this node. Example: two children, one of which has three
         * children of its own, gives 2 + 3 = 5.
         */
        public int getAllChildrenSize() {
            return Checker.isEmpty(mChildren) ? 0 : getChildrenSize(mChildren);
        }


        /**
         * Adds the size of each level, then recurses into each node's mChildren field directly. A
         * null or empty list ends the recursion with 0.
         */
        private int getChildrenSize(List<BaseNode> nodes) {
            int size = 0;
            if (!Checker.isEmpty(nodes)) {
                size += nodes.size();
                for (BaseNode node : nodes) {
                    size += getChildrenSize(node.mChildren);
                }
            }
            return size;
        }
    }


    /**
     * 选择界面
     */
    public interface CheckChain {
        /**
         * CheckChainNode compares the mode against the literals 1 and 2, which match these two
         * constants.
         */
        int CHECK_MODE_NORMAL = 1;
        int CHECK_MODE_EDIT = 2;

        /**
         * 初始化状态(传参的函数不设置父状态)
         *
         * @param state
         * @param checkMode
         */
        void initCheckState(boolean state, int checkMode);

        /**
         * 更新父亲节点状态
         * 1.当传递false,若当前状态是true：当前为false,更新父亲false;当前节点false,直接返回
         * 2.当传递true,若当前节点为false:从子节点判断状态,更新当前节点.子节点为false,直接返回;子节点为true,更新父亲true;
         * 若当前为true:抛出异常
         *
         * @param state
         * @param checkMode
         */
        void updateParentCheckState(boolean state, int checkMode);

        /**
         * 更新子节点状态
         * 1.当传递false:当前节点为false,直接返回；当前节点为true，更新当前节点及子节点状态为false
         * 2.当传递true:当前节点为true,直接返回;当前节点为false，更新当前节点及子节点状态为true
         *
         * @param state
         * @param checkMode
         */
        void updateChildrenCheckState(boolean state, int checkMode);

        /**
         * @return 是否被选中
         */
        boolean isChecked(int checkMode);


        /**
         * @return 是否可以操作checkbox
         */
        boolean isAvailable();

    }


    /**
     * Keeps a separate checked flag per mode, so a change in edit mode leaves normal mode
     * untouched.
     */
    public static abstract class CheckChainNode<T> extends BaseNode<T> implements CheckChain {
        //选择状态
        private boolean mCheckStateNormal;
        /**
         * Both flags start false, so a new node is unchecked in both modes.
         */
        private boolean mCheckStateEdit;

        /**
         * Only stored and returned here. The propagation methods in this class do not read it.
         */
        private boolean mIsAvailable;


        /**
         * 初始化状态(传参的函数不设置父状态)
         *
         * @param state
         * @param checkMode
         */
        @Override
        public void initCheckState(boolean state, int checkMode) {
            // Sets only this node's flag for the given mode, with no propagation. Any mode other
            // than 1 or 2 throws.
            if (checkMode == 1) {
                mCheckStateNormal = state;
            } else if (checkMode == 2) {
                mCheckStateEdit = state;
            } else {
                throw new IllegalArgumentException("不支持的类型");
            }
        }


        /**
         * 更新父亲节点状态
         * 1.当传递false,若当前状态是true：当前为false,更新父亲false;当前节点false,直接返回
         * 2.当传递true,若当前节点为false:从子节点判断状态,更新当前节点.子节点为false,直接返回;子节点为true,更新父亲true;
         * 若当前为true:抛出异常
         *
         * @param state
         * @param checkMode
         */
        @Override
        public void updateParentCheckState(boolean state, int checkMode) {
            // Read first, so an unsupported mode throws before anything changes. When the state is
            // false and this node is already false, nothing happens, and that is where the upward
            // walk stops.
            boolean selfState = isChecked(checkMode);
            if (state) {
                if (selfState) {
                    //发生不应该有的错误,直接抛异常
                    throw new IllegalStateException("CheckChainNode:"
                            + this.getClass().getName() + " " +
                            "如果子节点没有被选中，而父节点确实选中的，必然存在错误");
                } else {
                    //从子节点判断自身状态
                    boolean state1 = ShoppingCartBeanHelper.checkStateFromChildren(this, checkMode);
                    // The result from the children is stored even when it is false. Only a true
                    // result goes on upward.
                    this.initCheckState(state1, checkMode);
                    //子节点全部选中时更新父亲
                    if (state1) {
                        ShoppingCartBeanHelper.updateParentCheckState(this, state1, checkMode);
                    }
                }
            } else {
                //传递的是false,若自身为true,则把自身状态设置为false并更新父亲
                if (selfState) {
                    // The flag is cleared before the helper call, so anything the helper reads
                    // back from this node already sees false.
                    initCheckState(state, checkMode);
                    ShoppingCartBeanHelper.updateParentCheckState(this, state, checkMode);
                }
            }

        }

        /**
         * 更新子节点状态
         * 1.当传递false:当前节点为false,直接返回；当前节点为true，更新当前节点及子节点状态为false
         * 2.当传递true:当前节点为true,直接返回;当前节点为false，更新当前节点及子节点状态为true
         *
         * @param state
         * @param checkMode
         */
        @Override
        public void updateChildrenCheckState(boolean state, int checkMode) {
            // Acts only when the requested state differs from the current one. A node already in
            // that state is left alone together with its whole subtree, which also ends the
            // recursion.
            boolean selfState = isChecked(checkMode);
            if (state) {
                if (!selfState) {
                    initCheckState(state, checkMode);
                    ShoppingCartBeanHelper.updateChildrenCheckState(this, state, checkMode);
                }
            } else {
                if (selfState) {
                    initCheckState(state, checkMode);
                    ShoppingCartBeanHelper.updateChildrenCheckState(this, state, checkMode);
                }
            }
        }

        /**
         * Throws IllegalArgumentException for any mode except 1 or 2, and both update methods call
         * this first.
         */
        @Override
        public boolean isChecked(int checkMode) {
            if (checkMode == 1) {
                return mCheckStateNormal;
            } else if (checkMode == 2) {
                return mCheckStateEdit;
            } else {
                throw new IllegalArgumentException("不支持的类型");
            }
        }

        @Override
        public boolean isAvailable() {
            return mIsAvailable;
        }


        /**
         * Not tied to the check flags, so marking a node unavailable does not uncheck it.
         */
        public void setAvailable(boolean available) {
            mIsAvailable = available;
        }
    }


    /**
     * 可直接设置选中状态的节点
     */
    public interface Checkable {

        /**
         * 设置该CheckNode的整体状态
         *
         * @param state     true or false
         * @param checkMode CHECK_MODE_NORMAL or CHECK_MODE_EDIT
         */
        void setCheckState(boolean state, int checkMode);
    }


    /**
     * Check state can be set directly from outside on shops, products and packages, but not on
     * activity nodes.
     */
    public static abstract class CheckableNode<T> extends CheckChainNode<T> implements Checkable {
        /**
         * 设置自身状态,并同步子节点与父节点的状态
         *
         * @param state
         * @param checkMode
         */
        @Override
        public void setCheckState(boolean state, int checkMode) {
            // Order matters: this node's flag is set first, then the subtree is pushed to the same
            // state, then the parent is recomputed.
            initCheckState(state, checkMode);
            ShoppingCartBeanHelper.updateChildrenCheckState(this, state, checkMode);
            ShoppingCartBeanHelper.updateParentCheckState(this, state, checkMode);
        }
    }


    /**
     * 店铺
     */
    public static class ShopNode extends CheckableNode<ShoppingCartEntity.ShopEntity> {
    }


    /**
     * 活动
     */
    public static class ActivitysNode extends CheckChainNode<ShoppingCartEntity.ShopItemEntity> {
        /**
         * Plain flag with no effect on checking or child counts.
         */
        private boolean mHasGift;

        public boolean isHasGift() {
            return mHasGift;
        }

        public void setHasGift(boolean hasGift) {
            this.mHasGift = hasGift;
        }
    }


    /**
     * 商品
     */
    public static class ProductNode extends CheckableNode<ShoppingCartEntity.ShopProductEntity> {
        /**
         * Defaults to false until set, and nothing in this class computes it.
         */
        private boolean mIsLastPosition;
        /**
         * Starts at -1 until setActivityPosition is called.
         */
        private int activityPosition = -1;

        public boolean isLastPosition() {
            return mIsLastPosition;
        }

        public void setLastPosition(boolean lastPosition) {
            this.mIsLastPosition = lastPosition;
        }

        public int getActivityPosition() {
            return activityPosition;
        }

        public void setActivityPosition(int activityPosition) {
            this.activityPosition = activityPosition;
        }
    }


    /**
     * 组合
     */
    public static class PackageNode extends CheckableNode<ShoppingCartEntity.ShopProductEntity> {

    }


    /**
     * 组合下的商品
     */
    public static class PackageProductNode extends BaseNode<ShoppingCartEntity.ChildProductEntity> {
        /**
         * Defaults to false. This node is a plain BaseNode, so it has no check state.
         */
        private boolean mIsLastPosition;


        public boolean isLastPosition() {
            return mIsLastPosition;
        }

        public void setLastPosition(boolean lastPosition) {
            this.mIsLastPosition = lastPosition;
        }
    }

    /**
     * 赠品（分两种）
     */
    public static class GiftNode extends BaseNode<ShoppingCartEntity.GiftEntity> {
        /**
         * Defaults to false. Gift nodes have no check state.
         */
        private boolean mIsLastPosition;


        public boolean isLastPosition() {
            return mIsLastPosition;
        }

        public void setLastPosition(boolean lastPosition) {
            this.mIsLastPosition = lastPosition;
        }
    }


    /**
     * 店铺下结算信息
     */
    public static class ShopSettleNode extends BaseNode<ShoppingCartEntity.ShopEntity> {

        /**
         * A separate reference to a shop node, kept apart from the BaseNode parent link, so
         * setting one does not set the other.
         */
        private ShopNode mShopNode;

        public ShopNode getShopNode() {
            return mShopNode;
        }

        public void setShopNode(ShopNode shopNode) {
            this.mShopNode = shopNode;
        }
    }


}
